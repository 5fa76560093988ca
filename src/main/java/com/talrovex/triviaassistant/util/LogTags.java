package com.talrovex.triviaassistant.util;

public final class LogTags {

  /**
   * For example, com.talrovex.triviaassistant.models.engine.Foo gives "zfr.engine.Foo", and any other
   * class gives "zfr." plus its full name. Anonymous and local classes have no canonical name, so
   * they are not valid input.
   */
  public static String tagFor(Class clazz) {
    String fullyQualifiedName = clazz.getCanonicalName();
    String tag = "zfr.";

    String engineImplementationPrefix = "com.talrovex.triviaassistant.models.engine.";
    if (fullyQualifiedName.startsWith(engineImplementationPrefix)) {
      tag += "engine.";
      tag += fullyQualifiedName.substring(engineImplementationPrefix.length());
    } else {
      tag += fullyQualifiedName;
    }

    return tag;
  }
}
