/*
 * Wraps a ReportCommentRequest, and when invoked suspends on AuthRepository.reportComment,
 * returning its result.
 */
package noice.app.modules.podcast.repository

import noice.app.modules.chat.report.ReportCommentRequest

import unnamed.AuthRepository

class ReportCommentCall(
    private val request: ReportCommentRequest
) {

    suspend operator fun invoke() =
        AuthRepository.reportComment(request)
}
