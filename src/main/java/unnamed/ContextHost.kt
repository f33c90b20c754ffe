package unnamed

/**
 * Marks a context (an activity or a context wrapper) that hosts app screens;
 * AppUtils.findContextHost finds it from any context wrapped around it.
 */
interface ContextHost
