/*
 * Captures HashMap<String, String> as a Gson Type, which erased generics cannot supply, for
 * reading order params back.
 */
package com.sysabex.carwashbusiness.ui.appoint

import com.google.gson.reflect.TypeToken
import java.util.HashMap

class StringMapTypeToken : TypeToken<HashMap<String, String>>()
