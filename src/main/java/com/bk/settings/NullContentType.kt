package com.bk.settings

/**
 * Gives every item the same null content type, whatever its value.
 */
object NullContentType : Function1<Any?, Nothing?> {
  public override fun invoke(item: Any?): Nothing? = null
}
