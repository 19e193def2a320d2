package injection;

public interface ValueFactory {
    Object zza();
}
