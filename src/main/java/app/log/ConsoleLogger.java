/*
 * Console Logger2 that prints "file(line): msg (LEVEL)", e.g. note("x", "A.java", 5) prints
 * "A.java(5): x (NOTE)". Notes and warnings go to standard output; only errors go to standard
 * error.
 */
package app.log;

class ConsoleLogger implements Logger2 {

  @Override
  public void note(String msg, String file, int line) {
    System.out.println(new StringBuffer().append(file).append("(").append(line).append("): ").append(msg).append(" (NOTE)").toString());
  }

  @Override
  public void error(String msg, String file, int line) {
    System.err.println(new StringBuffer().append(file).append("(").append(line).append("): ").append(msg).append(" (ERROR)").toString());
  }

  @Override
  public void warning(String msg, String file, int line) {
    System.out.println(new StringBuffer().append(file).append("(").append(line).append("): ").append(msg).append(" (WARNING)").toString());
  }
}
