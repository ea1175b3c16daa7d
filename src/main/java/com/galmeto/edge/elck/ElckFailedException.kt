/*
 * Signals that an audio check returned no result or failed validation.
 */
package com.galmeto.edge.elck

class ElckFailedException : Exception()
