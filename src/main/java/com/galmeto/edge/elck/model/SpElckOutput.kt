/*
 * Parsed native check reply: a version string and three integer flags.
 */
package com.galmeto.edge.elck.model

data class SpElckOutput(
  val version: String,
  val vad: Int,
  val ahh: Int,
  val energy_meter: Int
)
