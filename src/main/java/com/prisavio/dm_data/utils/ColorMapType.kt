/*
 * Names the available colour maps, each paired with the CSV file name it carries.
 */
package com.prisavio.dm_data.utils

enum class ColorMapType(val fileName: String) {
    IRONBOW("ironbow.csv"),
    WHITE_HOT_COLOR("white_hot_color.csv"),
    BLACK_HOT_COLOR("black_hot_color.csv"),
    ARCTIC_COLOR("arctic_color.csv"),
    RAINBOW_COLOR("rainbow_color.csv"),
    RAINBOW_HC_COLOR("rainbow_hc_color.csv"),
    LAVA_COLOR("lava_color.csv")
}
