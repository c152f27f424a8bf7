/*
 * Turns a per-item key function into a lookup by index: index i yields key(items[i]).
 */
package com.bk.settings

class ItemKeyAt(
  private val key: (Any?) -> Any,
  private val items: List<Any?>,
) : (Int) -> Any {
  override fun invoke(i: Int): Any = key(items[i])
}
