/*
 * Lets Jackson read the project list as List<Project>: subclassing TypeReference keeps the generic
 * type that erasure would otherwise drop at runtime.
 */
package t3.accessmanager.internal;

import java.util.List;

import com.fasterxml.jackson.core.type.TypeReference;

import t3.accessmanager.api.model.Project;

/**
 * Jackson type reference of the project list, carrying its owning API client.
 */
class ProjectListTypeReference extends TypeReference<List<Project>> {

  final AccessManagerApiClient owner;

  ProjectListTypeReference(
      AccessManagerApiClient owner
  ) {
    this.owner = owner;
  }
}
