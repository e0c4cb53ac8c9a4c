/*
 * Splits a character stream into tokens, reading one character ahead. Each nextToken call finishes
 * the token whose type came from the previous lookahead and records the class of the character
 * that ended it as the next token's type. A 256-entry class table drives this, and setLiteral and
 * setRange change it. The constructor primes the lookahead with one read, so the first real token
 * comes from the caller's first nextToken call. Results are left in the public tokenType,
 * tokenString and tokenNumber fields.
 */
package app.xpath;

import java.io.IOException;
import java.io.Reader;

/**
 * Simple stream tokenizer for words, integers, quoted strings and single characters.
 */
public class Tokenizer {
	public Tokenizer(Reader r) throws IOException {
		tokenType = Ttypes.VOID;
		tokenNumber = Ttypes.VOID;
		tokenString = "";
		buffer = new StringBuffer();
		pushedBack = false;
		charClasses = new int[256];
		quoteChar = 0;
		reader = r;

		char i = 0;
		while (i < charClasses.length) {
			// Hyphens count as letters, so a-b is one word.
			if ((('A' <= i) && (i <= 'Z')) || (('a' <= i) && (i <= 'z')) || (i == '-')) {
				charClasses[i] = Ttypes.LETTER;
			}
			else if (('0' <= i) && (i <= '9')) {
				charClasses[i] = Ttypes.DIGIT;
			}
			else if ((0 <= i) && (i <= ' ')) {
				charClasses[i] = Ttypes.BLANK;
			}
			else {
				charClasses[i] = i;
			}
			++i;
		}

		nextToken();
	}

	public int nextToken() throws IOException {
		if (pushedBack) {
			pushedBack = false;
			return (tokenType);
		}
		tokenType = nextToken;

		while (true) {
			int charClass = 0;
			boolean noMatch = false;

			while (true) {
				int ichar = reader.read();
				if (ichar == -1) {
					if (quoteChar != 0) {
						throw new IOException("Unterminated quote");
					}
					charClass = Ttypes.END;
				}
				else {
					// Characters at or above 256 also act as their own class.
					charClass = (ichar < charClasses.length) ? charClasses[ichar] : ichar;
				}
				// A blank outside quotes ends the current token but is skipped, so the token is
				// closed by the next non-blank character.
				boolean isBlank = (quoteChar == 0) && (charClass == Ttypes.BLANK);
				noMatch = noMatch || isBlank;
				if (isBlank) {
					continue;
				}

				// otherwise character is not blank
				if ((charClass == '\'') || (charClass == '\"')) {
					if (quoteChar == 0) {
						quoteChar = (char) charClass;
					}
					else if (quoteChar == charClass) {
						quoteChar = 0;
					}
				}
				// Inside quotes every character, including blanks, takes the quote's class and
				// joins the buffer; the closing quote still has that class, so it is appended too.
				if (quoteChar != 0) {
					charClass = quoteChar;
				}

				// Single-character and END types always end after one character; WORD, INTEGER and
				// quoted types continue while the class matches.
				noMatch
						= (noMatch)
								|| ((tokenType >= Ttypes.END)
										&& (tokenType != '\'')
										&& (tokenType != '\"'))
								|| (tokenType != charClass);

				if ((tokenType == Ttypes.WORD) && noMatch) {
					tokenString = buffer.toString();
					buffer.setLength(0);
				}
				else if ((tokenType == Ttypes.INTEGER) && noMatch) {
					// A digit run too long for int makes parseInt throw NumberFormatException.
					tokenNumber = Integer.parseInt(buffer.toString());
					buffer.setLength(0);
				}
				else if (((tokenType == '\'') || (tokenType == '\"')) && noMatch) {
					// Strips the surrounding quotes: a buffer of 'ab' gives ab.
					tokenString = buffer.toString().substring(1, buffer.length() - 1);
					buffer.setLength(0);
				}

				// Set nextToken for the next go around
				if (charClass != Ttypes.BLANK) {
					nextToken
							= (charClass == Ttypes.ORDINARY)
							? ichar
							: charClass;
				}

				if ((charClass == Ttypes.LETTER)
						|| (charClass == Ttypes.DIGIT)
						|| (charClass == '\'')
						|| (charClass == '\"')) {
					buffer.append((char) ichar);
				}

				if (noMatch) {
					break;
				}
			} // end of inner while

			if (noMatch) {
				break;
			}
		} // end of outer while

		return (tokenType);
	} // end of nextToken

	public void setLiteral(char c) {
		// c must be below 256; it then forms its own one-character token.
		charClasses[c] = c;
	}

	public void pushBack() {
		// The next nextToken call returns the current type again without reading, and tokenString
		// and tokenNumber stay as they were.
		pushedBack = true;
	}

	public void setRange(char from, char to) {
		int charClass = from;

		while (charClass <= to) {
			// Characters in the range join words; both ends must be below 256.
			charClasses[charClass] = Ttypes.LETTER;
			++charClass;
		}
	}

	public String toString() {
		switch (tokenType) {
			case Ttypes.WORD:
			// A double-quoted string reports the double quote as its type, which equals STRING.
			case Ttypes.STRING: {
				return ("\"" + tokenString + "\"");
			}
			case Ttypes.INTEGER: {
				return (Integer.toString(tokenNumber));
			}
			case Ttypes.END: {
				return ("(EOF)");
			}
			case '\'': {
				return ("'" + tokenString + "'");
			}
		}

		return ("'" + ((char) tokenType) + "'");
	}

	// Token types and character classes
	private static final class Ttypes {
		static final int VOID = Integer.MIN_VALUE;
		static final int END = -1;
		static final int INTEGER = -2;
		static final int WORD = -3;
		static final int STRING = '\"';
		/**
		 * DIGIT equals INTEGER, LETTER equals WORD and STRING equals the double quote, so a
		 * character class becomes a token type directly.
		 */
		static final int DIGIT = -2;
		static final int LETTER = -3;
		static final int BLANK = -5;
		static final int ORDINARY = -6;
	}

	public int tokenType;
	public int tokenNumber;
	public String tokenString;

	private final Reader reader;
	private int nextToken;
	private final StringBuffer buffer;
	private boolean pushedBack;
	private final int[] charClasses;
	private char quoteChar;
}
