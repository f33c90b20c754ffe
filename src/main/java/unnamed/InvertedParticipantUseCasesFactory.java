package unnamed;

import noice.app.modules.live.stream.core.repository.InvertedParticipantRepository;
import noice.app.modules.live.stream.core.usecase.InvertedParticipantUseCases;

/**
 * Provides the app-wide {@link InvertedParticipantUseCases}: the observe, leave and kick use cases
 * of the inverted participant list, all over the one repository given. DaggerAppComponent keeps
 * the one it returns (a DoubleCheck provider).
 */
public final class InvertedParticipantUseCasesFactory {
  private InvertedParticipantUseCasesFactory() {
  }

  public static InvertedParticipantUseCases provide(InvertedParticipantRepository repository) {
    return new InvertedParticipantUseCases(new ParticipantRoomObserver(repository),
        new ParticipantLeaveUseCase(repository), new ParticipantKickUseCase(repository));
  }
}
