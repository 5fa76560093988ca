/*
 * Contract for running answer searches for a question, and for starting and later waiting on a
 * separate syntax analysis of it; FirebaseSearcher implements it.
 */
package com.talrovex.triviaassistant.search.searcher;

import com.talrovex.triviaassistant.question.AnswerSource;
import com.talrovex.triviaassistant.question.Question;
import com.talrovex.triviaassistant.question.SearchResult;

import java.util.List;
import java.util.concurrent.Future;

public interface Searcher {

    List<SearchResult> search(Question question);

    Future<AnswerSource> submitSyntax(Question question);

    AnswerSource awaitSyntax(Future<AnswerSource> syntaxFuture);
}
