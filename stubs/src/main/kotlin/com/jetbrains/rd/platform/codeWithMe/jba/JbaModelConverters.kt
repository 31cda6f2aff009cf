// Stand-in for the host IDE (rd platform): conversions between the account models and the account service's types.
package com.jetbrains.rd.platform.codeWithMe.jba

import com.intellij.ui.JBAccountInfoService
import com.jetbrains.rd.ide.model.RdAgreementAcceptanceResult
import com.jetbrains.rd.ide.model.RdJbaServiceConfiguration
import com.jetbrains.rd.ide.model.RdJbaUser
import com.jetbrains.rd.ide.model.RdLicenseListResult
import com.jetbrains.rd.ide.model.RdLoginMode
import com.jetbrains.rd.ide.model.RdLoginResult

fun RdJbaUser.fromModel(): JBAccountInfoService.JBAData = JBAccountInfoService.JBAData(id, loginName, email, presentableName)

fun RdJbaServiceConfiguration.fromModel(): JBAccountInfoService.JbaServiceConfiguration = JBAccountInfoService.JbaServiceConfiguration(accountServerUrl)

fun JBAccountInfoService.LoginMode.toModel(): RdLoginMode = when (this) {
  JBAccountInfoService.LoginMode.AUTO -> RdLoginMode.Auto
  JBAccountInfoService.LoginMode.MANUAL -> RdLoginMode.Manual
}

fun RdLoginResult.fromModel(): JBAccountInfoService.LoginResult =
  user?.let { JBAccountInfoService.LoginResult.LoginSuccessful(it.fromModel()) }
  ?: JBAccountInfoService.LoginResult.LoginFailed(errorMessage ?: "Login failed")

fun RdLicenseListResult.fromModel(): JBAccountInfoService.LicenseListResult =
  licenses?.let { JBAccountInfoService.LicenseListResult.LicenseList(it) }
  ?: JBAccountInfoService.LicenseListResult.LoadFailed(errorMessage ?: "Licenses were not loaded")

fun RdAgreementAcceptanceResult.fromModel(): JBAccountInfoService.AgreementAcceptanceResult =
  errorMessage?.let { JBAccountInfoService.AgreementAcceptanceResult.Failure(it) } ?: JBAccountInfoService.AgreementAcceptanceResult.Success
