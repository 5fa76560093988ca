/*
 * Holds shared constants and two public word sets that other code reads and fills. The static
 * block seeds stopWords with hard-coded tokens when the class is first initialized, which happens
 * before WordListLoader.loadWords can add to it, so loaded words join the seeded ones. loadWords
 * also puts its first 200 lines into topWords, which starts empty. Both sets are plain mutable
 * HashSets, so membership is exact, case-sensitive string equality and adding a word twice keeps
 * one copy.
 */
package com.talrovex.triviaassistant.scoring.support;

import android.Manifest;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * A static (hard coded) collection of stopwords (very low value text tokens) and top words,
 * along with a few shared constants.
 */
public final class StopWords {
	/**
	 * Trimming a literal with no surrounding spaces leaves it unchanged, so this constant is the
	 * bare token.
	 */
	public static final String EASTER_EGG_TOKEN = "cooleasteregg".trim();
	/**
	 * Fifteen minutes, which TimeUnit converts to 900000 milliseconds.
	 */
	public static final long CACHE_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(15);
	/**
	 * A one-element array holding the Android external storage write permission, in the String
	 * array form that Android permission requests take.
	 */
	public static final String[] STORAGE_PERMISSIONS = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE };
	//the first words of the loaded word list
	public static final Set<String> topWords = new HashSet<>();

	//used to filter out words
	public static final Set<String> stopWords = new HashSet<>();
	static {
		stopWords.add(" ".trim());
		stopWords.add(" cooleasteregg ");
		// From here on each literal has no leading or trailing whitespace, so trim() returns it
		// unchanged; the dot runs filter only tokens that equal one to five dots exactly.
		stopWords.add(".".trim());
		stopWords.add("..".trim());
		stopWords.add("...".trim());
		stopWords.add("....".trim());
		stopWords.add(".....".trim());

		//additional stopwords
		stopWords.add("world".trim());
		// Only the single-digit strings are listed, so a token such as 12 is not matched by these
		// entries.
		stopWords.add("1".trim());
		stopWords.add("2".trim());
		stopWords.add("3".trim());
		stopWords.add("wikipedia".trim());

		// Singular and plural forms are added separately because a set lookup matches the exact
		// word only.
		stopWords.add("god".trim());
		stopWords.add("gods".trim());

		stopWords.add("goddess".trim());
		stopWords.add("goddesses".trim());

		// French and Spanish articles and prepositions.
		stopWords.add("du".trim());
		stopWords.add("de".trim());
		stopWords.add("el".trim());
		stopWords.add("los".trim());
		stopWords.add("le".trim());
		stopWords.add("la".trim());
		stopWords.add("les".trim());

		// These are word beginnings rather than whole words; a token is filtered only if it equals
		// one of them exactly, so capital or history themselves are not removed by these entries.
		stopWords.add("capit".trim());
		stopWords.add("succes".trim());
		stopWords.add("re".trim());
		stopWords.add("histor".trim());
		stopWords.add("beaut".trim());
		stopWords.add("mus".trim());

		// Month names appear in abbreviated form, with June and July also spelled out in full.
		stopWords.add("jan".trim());
		stopWords.add("feb".trim());
		stopWords.add("mar".trim());
		stopWords.add("apr".trim());
		stopWords.add("jun".trim());
		stopWords.add("june".trim());
		stopWords.add("jul".trim());
		stopWords.add("july".trim());
		stopWords.add("aug".trim());
		stopWords.add("sep".trim());
		stopWords.add("oct".trim());
		stopWords.add("nov".trim());
		stopWords.add("dec".trim());

		stopWords.add("best".trim());
		stopWords.add("own".trim());

		// Order carries no meaning in a HashSet, so the loose alphabetical order here only aids
		// reading, and inserting a word already present has no effect.
		stopWords.add("a".trim());
		stopWords.add("about".trim());
		stopWords.add("all".trim());
		stopWords.add("also".trim());
		stopWords.add("an".trim());
		stopWords.add("and".trim());
		stopWords.add("are".trim());
		stopWords.add("as".trim());
		stopWords.add("at".trim());
		stopWords.add("artist".trim());
		stopWords.add("be".trim());
		stopWords.add("been".trim());
		stopWords.add("being".trim());
		stopWords.add("because".trim());
		stopWords.add("but".trim());
		stopWords.add("by".trim());
		stopWords.add("can".trim());
		stopWords.add("come".trim());
		stopWords.add("could".trim());
		stopWords.add("city".trim());
		stopWords.add("day".trim());
		stopWords.add("days".trim());
		stopWords.add("did".trim());
		stopWords.add("do".trim());
		stopWords.add("does".trim());
		stopWords.add("even".trim());
		stopWords.add("famous".trim());
		stopWords.add("find".trim());
		stopWords.add("film".trim());
		stopWords.add("for".trim());
		stopWords.add("from".trim());
		stopWords.add("get".trim());
		stopWords.add("give".trim());
		stopWords.add("go".trim());
		stopWords.add("have".trim());
		stopWords.add("has".trim());
		stopWords.add("had".trim());
		stopWords.add("he".trim());
		stopWords.add("her".trim());
		stopWords.add("here".trim());
		// These apostrophe forms are added without trim(), which would change nothing since they
		// have no surrounding spaces; a token must use the same apostrophe character to match.
		stopWords.add("here's");
		stopWords.add("him".trim());
		stopWords.add("his".trim());
		stopWords.add("how".trim());
		stopWords.add("i".trim());
		stopWords.add("if".trim());
		stopWords.add("it's");
		stopWords.add("its".trim());
		stopWords.add("in".trim());
		stopWords.add("into".trim());
		stopWords.add("is".trim());
		stopWords.add("it".trim());
		stopWords.add("just".trim());
		stopWords.add("know".trim());
		stopWords.add("leader".trim());
		stopWords.add("leaders".trim());
		stopWords.add("like".trim());
		stopWords.add("look".trim());
		stopWords.add("low".trim());
		stopWords.add("make".trim());
		stopWords.add("man".trim());
		stopWords.add("many".trim());
		stopWords.add("me".trim());
		stopWords.add("more".trim());
		stopWords.add("most".trim());
		stopWords.add("movie".trim());
		stopWords.add("movies".trim());
		stopWords.add("my".trim());
		stopWords.add("new".trim());
		stopWords.add("no".trim());
		stopWords.add("not".trim());
		stopWords.add("now".trim());
		stopWords.add("never".trim());
		stopWords.add("of".trim());
		stopWords.add("often".trim());
		stopWords.add("on".trim());
		stopWords.add("one".trim());
		stopWords.add("only".trim());
		stopWords.add("or".trim());
		stopWords.add("other".trim());
		stopWords.add("our".trim());
		stopWords.add("out".trim());
		stopWords.add("over".trim());
		stopWords.add("people".trim());
		stopWords.add("place".trim());
		stopWords.add("pi".trim());
		stopWords.add("politic".trim());
		stopWords.add("politics".trim());
		stopWords.add("political".trim());
		stopWords.add("say".trim());
		stopWords.add("see".trim());
		stopWords.add("she".trim());
		stopWords.add("super".trim());
		stopWords.add("so".trim());
		stopWords.add("some".trim());
		stopWords.add("space".trim());
		stopWords.add("take".trim());
		stopWords.add("tell".trim());
		stopWords.add("than".trim());
		stopWords.add("that".trim());
		stopWords.add("the".trim());
		stopWords.add("their".trim());
		stopWords.add("them".trim());
		stopWords.add("then".trim());
		stopWords.add("there".trim());
		stopWords.add("these".trim());
		stopWords.add("they".trim());
		stopWords.add("thing".trim());
		stopWords.add("think".trim());
		stopWords.add("this".trim());
		stopWords.add("those".trim());
		stopWords.add("time".trim());
		stopWords.add("to".trim());
		stopWords.add("too".trim());
		stopWords.add("took".trim());
		stopWords.add("two".trim());
		stopWords.add("up".trim());
		stopWords.add("use".trim());
		stopWords.add("uses".trim());
		stopWords.add("used".trim());
		stopWords.add("very".trim());
		stopWords.add("want".trim());
		stopWords.add("was".trim());
		stopWords.add("way".trim());
		stopWords.add("we".trim());
		stopWords.add("well".trim());
		stopWords.add("what".trim());
		stopWords.add("when".trim());
		stopWords.add("which".trim());
		stopWords.add("will".trim());
		stopWords.add("with".trim());
		stopWords.add("would".trim());
		stopWords.add("year".trim());
		stopWords.add("you".trim());
		stopWords.add("your".trim());

		// Question words are listed last; who've is kept as one token together with its
		// apostrophe.
		stopWords.add("where".trim());
		stopWords.add("who".trim());
		stopWords.add("who've".trim());
		stopWords.add("why".trim());
	}
}
