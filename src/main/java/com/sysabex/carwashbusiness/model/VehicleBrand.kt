/*
 * A serializable vehicle brand record that exposes its name and pinyin through the IndexableEntity
 * setters and getter, so an indexable list can index brands by them.
 */
package com.sysabex.carwashbusiness.model

import java.io.Serializable

import me.yokeyword.indexablerv.IndexableEntity

data class VehicleBrand(
        var id: Int = 0,
        var name:String? = "",
        var pinyin:String? = "",
        var initial:String = "",
        var fullname:String = "",
        var depth:Int = 0,
        var parentid:Int = 0,
        var logo: String = "",
        var isHot: String = "",
        var price:String = "",
        var createTime: Long = 0,
        var alterTime: Long = 0
) : Serializable, IndexableEntity{
        override fun setFieldIndexBy(name: String?) {
                this.name = name
        }

        override fun setFieldPinyinIndexBy(pinyin: String?) {
                this.pinyin = pinyin
        }

        /**
         * Returns an empty string when name is null, so the index key is never null.
         */
        override fun getFieldIndexBy(): String {
             return name ?: ""
        }
}
