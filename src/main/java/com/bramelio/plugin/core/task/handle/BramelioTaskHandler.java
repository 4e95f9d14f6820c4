/*
 * Subclasses implement the three outcome methods and receive each message through
 * handleTaskResult, which calls exactly one of them.
 */
package com.bramelio.plugin.core.task.handle;

import com.bramelio.plugin.conf.flags.BRAMELIO_ERROR_CODE;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.core.task.handle.impl.TaskHandler;
import com.bramelio.plugin.utils.StringUtils;

/**
 * Dispatches a model's answer: no error code is a success, PE002 a network time-out, any other
 * code an error.
 */
public abstract class BramelioTaskHandler implements TaskHandler {

  @Override
  public void handleTaskResult(TaskMessage message) {
    // Blank covers null, empty and white space, so a message whose errorCode is " " is treated as
    // a success.
    if (StringUtils.isBlank(message.errorCode)) {
      handleSuccess(message);
    } else if (BRAMELIO_ERROR_CODE.PE002.name().equals(message.errorCode)) {
      handleNetTimeOutError(message);
    } else {
      handleError(message);
    }
  }

  public abstract void handleSuccess(TaskMessage message);

  public abstract void handleError(TaskMessage message);

  public abstract void handleNetTimeOutError(TaskMessage message);
}
