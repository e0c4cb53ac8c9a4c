/*
 * Keeps one lazily created ManagedThreadPool for the process, sized from the CPU count, with a
 * keep-alive of 3000 ms.
 */
package app.executor;

public class ThreadPools {
    private static ManagedThreadPool sharedPool;

    /*CPU的个数*/
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /*核心线程数*/
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /*核心线程数*/
    private static final int CORE_POOL_SIZE_COPY = CORE_POOL_SIZE;
    /*最大线程数*/
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int CORE_POOL_SIZE_MINUS_ONE = CORE_POOL_SIZE_COPY - 1;
    private static final int DOUBLE_CPU_COUNT = CPU_COUNT * 2;

    public static ManagedThreadPool getThreadPool() {
        if(null == sharedPool){
            synchronized (ThreadPools.class) {
                if (null == sharedPool) {
                    // The core size is the CPU count minus one, clamped to 2..4, so 8 CPUs give 4
                    // and 2 CPUs give 2. The maximum is twice the CPU count plus one, which is 17
                    // on 8 CPUs.
                    sharedPool = new ManagedThreadPool(CORE_POOL_SIZE_COPY, MAX_POOL_SIZE, 3000);
                }
            }
        }
        return sharedPool;
    }

}
