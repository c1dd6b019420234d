// Stand-in for the scanning SDK's health insurance card result (outside code that can't be had).
package io.gallero.hicscanner.model

class HealthInsuranceCardRecognitionResult
