package result

/** The failure value that a finished task hands back in place of its result. */
class Result {
    class Failure(@JvmField val exception: Throwable) : java.io.Serializable
}
