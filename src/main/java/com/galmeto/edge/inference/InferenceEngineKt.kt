/*
 * Defines the log tag used by the inference package's debug logging.
 */
@file:JvmName("InferenceEngineKt")

package com.galmeto.edge.inference

const val TAG = "InferenceEngine"
