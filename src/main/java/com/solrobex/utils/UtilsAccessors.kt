package com.solrobex.utils

/**
 * The Java accessor spellings callers use for properties of this package.
 */

fun getDf() = df

/**
 * 评论可插入的表情
 */
fun getEmojiList(): ArrayList<String> = arrayListOf(
    "😀", "😁", "😂", "🤣", "😃", "😄", "😅", "😆", "😉", "😊",
    "😋", "😎", "😍", "😘", "🥰", "🙂", "🤗", "🤩", "🤔", "😐",
    "😑", "🙄", "😏", "😣", "😥", "😮", "😯", "😪", "😫", "😴",
    "😌", "😛", "😜", "😝", "😒", "😓", "😔", "😕", "🙃", "😲",
    "😞", "😟", "😤", "😢", "😭", "😨", "😩", "😬", "😱", "😳",
    "😡", "😠", "😷", "🤒", "👍", "👎", "👏", "🙏", "💪", "❤️",
    "💔", "🎉", "🔥", "🌹", "⭐", "👌"
)

fun String.isEmail(): Boolean = isEmail(this)
