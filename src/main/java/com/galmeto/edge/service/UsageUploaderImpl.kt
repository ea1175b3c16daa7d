/*
 * Starts the upload service with an explicit intent built from the application context; it does no
 * suspending work itself.
 */
package com.galmeto.edge.service

import android.content.Context
import android.content.Intent

class UsageUploaderImpl : UsageUploader {

    override suspend fun startUsageUploadService(context: Context) {
        Intent(
            context.applicationContext, SondeUploadService::class.java
        ).also { intent ->
            context.startService(intent)
        }
    }
}
