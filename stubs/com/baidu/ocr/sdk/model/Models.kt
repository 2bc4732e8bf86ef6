// Stand-ins for the OCR SDK's model types (com.baidu.ocr.sdk.model): AccessToken (the sign-in's
// answer) and GeneralResult (the recognition's JSON answer).
package com.baidu.ocr.sdk.model

class AccessToken(val accessToken: String)

class GeneralResult(val jsonRes: String)
