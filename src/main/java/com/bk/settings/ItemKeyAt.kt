package com.bk.settings

public class ItemKeyAt(
  private val key: Function1<Any?, Any>,
  private val items: List<Any?>,
) : Function1<Int, Any> {
  /**
   * Maps a list position to its item's key; i must be in range.
   */
  public override fun invoke(i: Int): Any = key(items[i])
}
