// Stand-in for the host IDE: a wait for a vector clock that ran out of time.
package fleet.kernel

class TimedOutWaitingForClockException(message: String) : RuntimeException(message)
