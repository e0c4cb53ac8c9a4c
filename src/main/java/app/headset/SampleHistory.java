/*
 * Keeps two thread-safe rolling lists of the most recent positive integer samples, one for each
 * value passed to addSamples. Values of zero or below are ignored, and each list is created on
 * first use. The getters return copies, or null when nothing has been added since creation or
 * since clear.
 */
package app.headset;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 记录样本历史
 */
class SampleHistory {

  private LinkedList<Integer> firstValues;
  private LinkedList<Integer> secondValues;

  synchronized void addSamples(int firstValue, int secondValue) {
    if (firstValue > 0) {
      if (firstValues == null) firstValues = new LinkedList<>();
      // Trims only once the list is over 50, so it holds at most 51 values: at 51 one is dropped
      // and the new value brings it back to 51.
      if (firstValues.size() > 50) {
        firstValues.pollFirst();
      }
      firstValues.addLast(firstValue);
    }
    if (secondValue > 0) {
      if (secondValues == null) secondValues = new LinkedList<>();
      if (secondValues.size() > 50) {
        secondValues.pollFirst();
      }
      secondValues.addLast(secondValue);
    }
  }

  synchronized void clear() {
    if (firstValues != null) {
      firstValues.clear();
      firstValues = null;
    }
    if (secondValues != null) {
      secondValues.clear();
      secondValues = null;
    }
  }

  synchronized List<Integer> getSecondValues() {
    if (secondValues != null) {
      List<Integer> values = new ArrayList<>(secondValues.size());
      int size = secondValues.size();
      for (int i = 0; i < size; i++) {
        values.add(secondValues.get(i));
      }
      return values;
    } else {
      return null;
    }
  }

  synchronized List<Integer> getFirstValues() {
    if (firstValues != null) {
      List<Integer> values = new ArrayList<>(firstValues.size());
      int size = firstValues.size();
      for (int i = 0; i < size; i++) {
        values.add(firstValues.get(i));
      }
      return values;
    } else {
      return null;
    }
  }
}
