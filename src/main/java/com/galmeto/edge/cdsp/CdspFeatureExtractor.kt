package com.galmeto.edge.cdsp

class CdspFeatureExtractor {

    // Loads the 'cdsp' native library whenever an extractor is created.
    init {
        // Runs for every new instance, but the JVM loads a library only once per class loader, so
        // repeat calls have no further effect.
        System.loadLibrary("cdsp")
    }

    /**
     * A native method that is implemented by the 'cdsp' native library,
     * which acts an interface to the CDSP Feature Extractor processing application
     */
    external fun extractSPFeature(
        inputAudioFilePath: String,
        configFilePath: String,
        resourcesPath: String,
        outFilePath: String,
        skilLibPath: String
    ): Int
}
