// Stand-in for the host rd protocol model (generated in the host, one file for the model and its types):
// the account calls a backend forwards to its client. Plain data; the client side answers the calls.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.Property

class JbaInfoModel {
  val jbaAuthData: Property<JbaAuthData?> = Property(null)
  val getServiceConfiguration: RdCall<Unit, RdJbaServiceConfiguration> = RdCall()
  val performLogin: RdCall<LoginParams, RdLoginResult> = RdCall()
  val getAvailableLicenses: RdCall<GetLicensesParams, RdLicenseListResult> = RdCall()
  val issueTrialLicense: RdCall<IssueTrialLicenseParams, RdLicenseListResult> = RdCall()
  val issueTrialLicenseDryRun: RdCall<GetLicensesParams, RdLicenseListResult> = RdCall()
  val recordAgreementAcceptance: RdCall<RecordAgreementAcceptanceParams, RdAgreementAcceptanceResult> = RdCall()
}

val IProtocol.jbaInfoModel: JbaInfoModel get() = getOrCreateExtension(JbaInfoModel::class) { JbaInfoModel() }

data class RdJbaUser(val id: String, val loginName: String?, val email: String?, val presentableName: String?)

data class JbaAuthData(val jbaUser: RdJbaUser?, val idToken: String?)

data class RdJbaServiceConfiguration(val accountServerUrl: String?)

enum class RdLoginMode { Auto, Manual }

data class LoginParams(val loginMode: RdLoginMode, val authProviderId: String?)

data class GetLicensesParams(val productCode: String)

data class IssueTrialLicenseParams(val consentOptions: List<String>, val productCode: String)

data class RecordAgreementAcceptanceParams(val productCode: String, val documentName: String, val acceptedVersion: String)

/** A login's outcome: the user on success, else the error. */
data class RdLoginResult(val user: RdJbaUser?, val errorMessage: String?)

/** A licence list, or the error that kept it from loading. */
data class RdLicenseListResult(val licenses: List<String>?, val errorMessage: String?)

data class RdAgreementAcceptanceResult(val errorMessage: String?)
