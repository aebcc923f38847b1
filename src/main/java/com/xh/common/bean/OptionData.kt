/*
 * Contract for types that expose a name shown as an option.
 */
package com.xh.common.bean

interface OptionData {
     val optionName: String
}
