package reactive;

public interface PollableQueue<T> extends Pollable<T> {

    @Override
    T poll();
}
