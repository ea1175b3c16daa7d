/*
 * Declares a suspending entry point that begins a usage upload from a Context.
 */
package com.galmeto.edge.service

import android.content.Context

interface UsageUploader {
    suspend fun startUsageUploadService(context: Context)
}
