package app.async;

import sink.ValueSink;

/** Takes the result of a TaskCallable (DeferredTask kind 15 calls accept). */
public interface TaskResult extends ValueSink {
}
