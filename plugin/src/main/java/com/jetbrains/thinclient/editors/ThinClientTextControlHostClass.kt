package com.jetbrains.thinclient.editors

// The thin client's host of backend text controls; its file holds its logger.
internal class ThinClientTextControlHost
