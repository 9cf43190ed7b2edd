package com.evreria.jinyuanbao.log;

/**
 * The logger that LoggerFactory hands out (ConsoleLogger): the same logger as IJYBLog, under the
 * name its callers use.
 */
public interface ILogger extends IJYBLog {
}
