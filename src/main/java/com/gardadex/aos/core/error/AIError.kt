/*
 * Exceptions for AI model failures; Other carries its own message.
 */
package com.gardadex.aos.core.error

sealed class AIError: Exception() {
    data object ModelNotFound: AIError()
    data object Unknown: AIError()
    data class Other(override val message: String): AIError()
}
