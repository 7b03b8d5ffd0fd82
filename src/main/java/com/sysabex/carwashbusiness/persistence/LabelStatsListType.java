/*
 * Captures the generic type ArrayList<LabelStats> so Gson can deserialize JSON into that list.
 */
package com.sysabex.carwashbusiness.persistence;

import com.sysabex.carwashbusiness.model.LabelStats;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class LabelStatsListType extends TypeToken<ArrayList<LabelStats>> {}
