package core;

// Kept by the sync coordinator role; no member is used.
public final class SyncCoordinator {
}
