// Small working replacement for the host's rd library: a logger factory's type (kept in Statics).
package com.jetbrains.rd.util

interface ILoggerFactory
