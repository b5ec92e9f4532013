MERGE INTO TIPO_MENSAJE (CODIGO, DESCRIPCION) KEY (CODIGO) VALUES (0, 'Peticion');

MERGE INTO CODIGO_ERROR_SECUNDARIO (CODIGO_ESTADO, CODIGO_SECUNDARIO, DESCRIPCION) KEY (CODIGO_ESTADO, CODIGO_SECUNDARIO) VALUES
    ('0003', '0001', 'El titular figura de alta en la fecha indicada'),
    ('0003', '0002', 'El titular no figura de alta en la fecha indicada'),
    ('0003', '0004', 'Titular no identificado'),
    ('0003', '0005', 'Titular identificado con varios registros'),
    ('0003', '0006', 'La fecha indicada no es valida'),
    ('0003', '0252', 'El documento del titular no es valido'),
    ('0003', '0254', 'Titular no identificado'),
    ('0003', '0255', 'Titular identificado con varios registros'),
    ('0003', '0256', 'No se ha podido comprobar la situacion del titular');
