package com.bk.settings

public class ItemContentTypeAt(
  private val contentType: Function1<Any?, Any?>,
  private val items: List<Any?>,
) : Function1<Int, Any?> {
  /**
   * Maps a list position to its item's content type; i must be in range.
   */
  public override fun invoke(i: Int): Any? = contentType(items[i])
}
