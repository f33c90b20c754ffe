package unnamed;

import noice.app.modules.chat.report.ReportActivity;

/**
 * Injection of {@link ReportActivity}, which has no injected members. The activity component implements
 * it; ReportActivityBase reaches its injectReportActivity through {@link #injectReport}.
 */
public interface ReportActivityInjector {

  void injectReportActivity(ReportActivity activity);

  default void injectReport(ReportActivity activity) {
    injectReportActivity(activity);
  }
}
