package com.galmeto.edge.model

/**
 * A model class with M3 engine constants Enum entries.
 */
enum class Disorder(name:String) {
   /**
    * The constructor strings equal the entry names, so name returns the same text.
    */
   Depression("Depression"),
   Bipolar("Bipolar"),
   Anxiety("Anxiety"),
   PTSD("PTSD")
}
