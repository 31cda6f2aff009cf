package com.jetbrains.codeWithMe.model

/** The process that asked the backend's SSH agent for something, as the client is shown it. */
class SshRequesterProcessInfo(
  val pid: Long,
  val executable: String?,
  val fullCommandLine: String,
  val processTree: String?,
)

class RequestIdentitiesArg(val requesterProcessInfo: SshRequesterProcessInfo?)

class SignRequestArg(
  val keyBlob: ByteArray,
  val data: ByteArray,
  val flags: UInt,
  val requesterProcessInfo: SshRequesterProcessInfo?,
  val reason: String?,
)

/** The answer to a [SignRequestArg]: [SuccessSignRequestResult] or [FailureSignRequestResult]. */
sealed class SignRequestResult

class SuccessSignRequestResult(val signature: ByteArray) : SignRequestResult()

class FailureSignRequestResult(val message: String?) : SignRequestResult()
