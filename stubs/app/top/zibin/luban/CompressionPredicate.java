package top.zibin.luban;

/** Stand-in for Luban's filter: which paths are compressed. */
public interface CompressionPredicate {
    boolean apply(String path);
}
