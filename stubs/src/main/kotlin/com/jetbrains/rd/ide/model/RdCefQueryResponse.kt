// Stand-in for the host rd protocol model (generated in the host): plain data, members the project uses only.
package com.jetbrains.rd.ide.model

/** The answer to an [RdCefQuery]: [RdCefQuerySuccess] or [RdCefQueryFailure]. */
abstract class RdCefQueryResponse
