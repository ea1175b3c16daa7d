/*
 * Marker interface with no members, so implementers share only this type.
 */
package com.gardadex.aos.everexromkit.source.data.common

interface TestResult
