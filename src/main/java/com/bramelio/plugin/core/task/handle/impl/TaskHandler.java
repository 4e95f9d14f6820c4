/*
 * The single entry point through which a handler receives a model's TaskMessage.
 */
package com.bramelio.plugin.core.task.handle.impl;

import com.bramelio.plugin.core.task.dto.TaskMessage;

public interface TaskHandler {

  void handleTaskResult(TaskMessage message);
}
