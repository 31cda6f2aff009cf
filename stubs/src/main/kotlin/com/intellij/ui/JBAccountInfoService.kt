// Stand-in for the host IDE: the account service's types (user data, login, licence lists, agreements).
// Nothing here issues or accepts a licence: these are the shapes of answers only.
package com.intellij.ui

interface JBAccountInfoService {
  data class JBAData(val id: String, val loginName: String?, val email: String?, val presentableName: String?)

  data class JbaServiceConfiguration(
    val accountServerUrl: String?,
    val cloudConfigUrl: String? = null,
    val licenseUrl: String? = null,
    val oauthProviders: List<JbaOAuthProvider> = emptyList(),
  )

  data class JbaOAuthProvider(val name: String?, val title: String?, val url: String?, val imageUrl: String?)

  enum class LicenseKind { FREE, STANDARD, TRIAL }

  enum class LicenseeType { CLASSROOM, COMPANY, INDIVIDUAL, STUDENT, UNKNOWN }

  enum class LicensePack { ALL_PRODUCTS_PACK, DOTULTIMATE, NONE, STUDENT }

  data class JbaLicense(
    val licenseId: String?,
    val productCode: String?,
    val licenseKind: LicenseKind,
    val licenseeType: LicenseeType,
    val licensePack: LicensePack,
    val paidUpTo: String?,
    val expiresOn: java.time.Instant?,
  )

  /** Told when the user logs in or out. */
  interface AuthStateListener {
    fun authStateChanged(newState: JBAData?)

    companion object {
      @JvmField
      val TOPIC = com.intellij.util.messages.Topic("jba auth state", AuthStateListener::class.java)
    }
  }

  enum class LoginMode { AUTO, MANUAL }

  sealed class LoginResult {
    data class LoginSuccessful(val jbaUser: JBAData) : LoginResult()
    data class LoginFailed(val errorMessage: String) : LoginResult()
  }

  sealed class LicenseListResult {
    data class LicenseList(val licenses: List<String>) : LicenseListResult()
    data class LoadFailed(val errorMessage: String) : LicenseListResult()
  }

  sealed class AgreementAcceptanceResult {
    object Success : AgreementAcceptanceResult()
    data class Failure(val errorMessage: String) : AgreementAcceptanceResult()
  }
}
