// Stand-in for the scanning SDK's cheque recognition result (outside code that can't be had).
package io.gallero.chequescanner.model

class Result
