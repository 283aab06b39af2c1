package t3.accessmanager.internal;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Jackson type reference that carries its owning API client.
 */
class SettingsTypeReference extends TypeReference {

  final AccessManagerApiClient owner;

  SettingsTypeReference(
      AccessManagerApiClient owner
  ) {
    this.owner = owner;
  }
}
