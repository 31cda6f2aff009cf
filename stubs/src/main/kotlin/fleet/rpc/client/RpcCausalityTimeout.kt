// Stand-in for the host IDE: an rpc call whose causality clock was not reached in time.
package fleet.rpc.client

class RpcCausalityTimeout(message: String, cause: Throwable?) : RuntimeException(message, cause)
