package com.quadeno.inputmethod.labankey.addon.voice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsrResponse {
  /**
   * Parsed from the server JSON: "status", the "transcript_normed" of the first entry in
   * "result"."hypotheses", and whether "total-length" is present.
   */
  int status;
  String transcript;
  boolean hasTotalLength = false;
  /** The server's id of the recognition session ("id"), or "-1" when the response has none. */
  public String sessionId;

  private AsrResponse() {

  }

  /**
   * Throws JSONException when status, result, hypotheses or transcript_normed is missing, or when
   * hypotheses is empty. Only total-length is optional, and it only sets hasTotalLength.
   */
  public static AsrResponse parse(String json) throws JSONException {
    AsrResponse response = new AsrResponse();
    JSONObject rawObject = new JSONObject(json);
    response.status = rawObject.getInt("status");
    JSONObject resultObject = rawObject.getJSONObject("result");
    JSONArray array = resultObject.getJSONArray("hypotheses");
    JSONObject firstResult = array.getJSONObject(0);

    String transcript = firstResult.getString("transcript_normed");
    response.transcript = transcript;
    response.hasTotalLength = rawObject.has("total-length");
    response.sessionId = rawObject.optString("id", "-1");

    return response;
  }
}
