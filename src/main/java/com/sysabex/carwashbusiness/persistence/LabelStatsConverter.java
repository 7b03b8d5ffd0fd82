/*
 * Converts between a JSON string and an ArrayList of LabelStats, making a new Gson instance on
 * each call; fromJson2 parses using the generic type that LabelStatsListType captures, and toJson2
 * serializes the list back to a string.
 */
package com.sysabex.carwashbusiness.persistence;

import com.sysabex.carwashbusiness.model.LabelStats;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

public final class LabelStatsConverter {
  public final ArrayList<LabelStats> fromJson2(String value) {
    try {
      // never taken; only lets the IOException handler compile
      if (false) {
        throw (IOException) null;
      }
      // Passing the full generic type lets Gson build LabelStats elements instead of generic maps.
      Object tagStatsJsonMaps = new Gson().fromJson(value, new LabelStatsListType().getType());
      return (ArrayList) tagStatsJsonMaps;
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }

  public final String toJson2( ArrayList<LabelStats> list) {
    try {
      // never taken; only lets the IOException handler compile
      if (false) {
        throw (IOException) null;
      }
      String tagStatsJsonMaps = new Gson().toJson(list);
      return tagStatsJsonMaps;
    } catch (IOException e) {
      e.printStackTrace();
      return "{}";
    }
  }
}
