/*
 * Carries one result from a model to its presenter. BramelioTaskHandler picks success, time-out or
 * error from errorCode alone.
 */
package com.bramelio.plugin.core.task.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * A model's answer to its presenter: what was asked (funcode), the gateway's fields (mask), and on
 * failure the error code and message.
 */
public class TaskMessage {

  public enum Funcode {
    QUERY_SK001_RESULT
  }

  public Funcode funcode;
  public String errorCode;
  public String respMsg;
  /**
   * Starts out empty, so a model can put fields without a null check. It stays empty when a query
   * failed before any body was read.
   */
  public Map<String, Object> mask = new HashMap<String, Object>();

  @Override
  public String toString() {
    return "TaskMessage{funcode=" + funcode + ", errorCode=" + errorCode + ", respMsg=" + respMsg
        + ", mask=" + mask + "}";
  }
}
