package com.galmeto.edge.spfe.exception

/**
 * This class is used to throw the Audio FileFeature-Extraction Failed Exception
 */
class FeatureExtractionFailedException(message: String) : Exception(message)
